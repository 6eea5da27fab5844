package com.lanriren.algo;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class SportAnalyzer {
    public SportAnalyzer daySptAlgo(float[] steps, int len, int[] userInfo, int userNum) { return this; }
    public float getScore() { return 0; }
    public float getEnergy() { return 0; }
    public float getRice() { return 0; }
    public float getChicken() { return 0; }
    public float getCola() { return 0; }
    public float getIceCream() { return 0; }
    public int getHighIntstyTime() { return 0; }
    public int getMidIntstyTime() { return 0; }
    public int getLowIntstyTime() { return 0; }
    public int getDayIntsty() { return 0; }
}
