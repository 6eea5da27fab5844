/*
 * Friend or friend-request entry as parsed from the server. The string fields start empty rather
 * than null, so the adapters can call equals on the name without a null check, unless a setter has
 * passed null.
 */
package com.lanriren.android.band.bean;

/**
 * 好友（请求）：id、头像、昵称、今日步数；发出的请求带状态 pending / accepted / refused
 */
public class Friend {
	private int fid;
	private String fpic = "";
	private String fname = "";
	private int fstep;
	private String status = "";

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFpic() {
		return fpic;
	}

	public void setFpic(String fpic) {
		this.fpic = fpic;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public int getFstep() {
		return fstep;
	}

	public void setFstep(int fstep) {
		this.fstep = fstep;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
