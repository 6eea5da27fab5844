package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
public class Db {
    public static Session daoSession = new Session();
    public static void init(Context c, String name) { }
    public static class Session {
        public Dao<Step> getStepDao() { return new Dao<Step>(); }
        public Dao<Sumstep> getSumstepDao() { return new Dao<Sumstep>(); }
        public Dao<Sleep> getSleepDao() { return new Dao<Sleep>(); }
    }
    public static class Dao<T> { public long insertOrReplace(T t) { return 0; } }
}
