package com.lanriren.android.band.bean;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class Friend {
    private int fid; private String fpic = ""; private String fname = ""; private int fstep;
    public int getFid() { return fid; } public void setFid(int v) { fid = v; }
    public String getFpic() { return fpic; } public void setFpic(String v) { fpic = v; }
    public String getFname() { return fname; } public void setFname(String v) { fname = v; }
    public int getFstep() { return fstep; } public void setFstep(int v) { fstep = v; }
    private String status = ""; public String getStatus() { return status; } public void setStatus(String v) { status = v; }
}
