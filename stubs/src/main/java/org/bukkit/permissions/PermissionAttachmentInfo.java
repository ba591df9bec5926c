// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() { return permission; }
}
