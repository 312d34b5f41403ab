// Stand-in for the soft decoder's camera HAL binding: records the package and camera it is given.
package com.hsm.barcode;

public class HalInterface {
    public String packageName;
    public int cameraId = -1;

    public void SetPackageName(String name) {
        packageName = name;
    }

    public void SetCamera_ID(int id) {
        cameraId = id;
    }
}
