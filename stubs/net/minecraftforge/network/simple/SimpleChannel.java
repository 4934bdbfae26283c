// Stand-in (not Forge) for the Forge type of this name.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {

    // per message class: encode, decode and handle it on the server
    private final Map<Class<?>, Consumer<Object>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        messages.put(messageType, message -> {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            encoder.accept(messageType.cast(message), buf);
            NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.m_91087_().serverPlayer);
            messageConsumer.accept(decoder.apply(buf), () -> context);
        });
    }

    /**
     * Encodes, decodes and handles the message at once on this thread, while Forge sends it over
     * the network.
     */
    public <M> void sendToServer(M message) {
        messages.get(message.getClass()).accept(message);
    }
}
