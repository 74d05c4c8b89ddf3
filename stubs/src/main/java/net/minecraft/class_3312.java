// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3312 {
    public class_3312() {}
    public java.util.Optional<com.mojang.authlib.GameProfile> method_14512(java.util.UUID id) { return java.util.Optional.ofNullable(standinProfiles.get(id)); } // UserCache.getByUuid
    
private final java.util.Map<java.util.UUID, com.mojang.authlib.GameProfile> standinProfiles = new java.util.LinkedHashMap<>();
public java.util.Optional<com.mojang.authlib.GameProfile> method_14515(String name) { // UserCache.findByName
    for (com.mojang.authlib.GameProfile p : standinProfiles.values()) if (p.getName().equalsIgnoreCase(name)) return java.util.Optional.of(p);
    return java.util.Optional.empty();
}
/** Stand-in: remembers a profile (when its player joins). */
public void standinAdd(com.mojang.authlib.GameProfile profile) { if (profile != null && profile.getId() != null) standinProfiles.put(profile.getId(), profile); }
}
