// Stand-in for the host (Minecraft): the signed-in player's profile id (no sign-in service).
package net.minecraft.client;

import java.util.UUID;

public class User {
    private final UUID profileId;

    public User(UUID profileId) {
        this.profileId = profileId;
    }

    public UUID getProfileId() {
        return profileId;
    }
}
