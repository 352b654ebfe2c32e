// Stand-in for the host (Minecraft 1.20.1): the key mappings and camera the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward");
    public final KeyMapping f_92087_ = new KeyMapping("key.back");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; }

    public void m_92157_(CameraType type) { cameraType = type; }
}
