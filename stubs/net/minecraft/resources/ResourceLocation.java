// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.resources;

public class ResourceLocation {

    public final String namespace;
    public final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation m_135822_(String location, char separator) { // [of]
        // Without the separator this throws; Minecraft uses the minecraft namespace instead.
        int i = location.indexOf(separator);
        return new ResourceLocation(location.substring(0, i), location.substring(i + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
