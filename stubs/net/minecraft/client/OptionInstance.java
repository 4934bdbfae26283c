// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client;

public class OptionInstance<T> {

    public T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public void m_231514_(T value) { // [set]
        this.value = value;
    }
}
