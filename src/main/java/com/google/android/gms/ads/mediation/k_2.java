package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.i_2;
import com.google.android.gms.internal.ads.cj_2;

import dj.c_2.b_2;

import java.util.List;

@cj_2
public class k_2 {
    public List<b_2> b;
    public Double g;
    public i_2 j;
    public boolean k;
    public boolean p;
    public boolean q;
    public String a = null;
    public String c = null;
    public b_2 d = null;
    public String e = null;
    public String f = null;
    public String h = null;
    public String i = null;
    public View l = null;
    public View m = null;
    public Object n = null;
    public Bundle o = new Bundle();

    public void a(View view) {
    }
}
