// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class Player {

    private final UUID uuid;
    private final Component name;

    public Player(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = Component.m_237113_(name);
    }

    public UUID m_20148_() { // [getUUID]
        return uuid;
    }

    public Component m_7755_() { // [getName]
        return name;
    }
}
