package com.google.android.gms.ads.mediation;

import dj.c_2.b_2;

import java.util.List;

public class g_2 extends f_2 {
    public String h;
    public List<b_2> i;
    public String j;
    public b_2 k;
    public String l;
    public double m;
    public String n;
    public String o;
}
