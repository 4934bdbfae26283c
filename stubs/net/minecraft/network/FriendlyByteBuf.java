// Stand-in (not Minecraft) for the Minecraft type of this name.
// The buffer a message codec writes to and reads from; the mod's handshake carries no data.
package net.minecraft.network;

public class FriendlyByteBuf {
}
