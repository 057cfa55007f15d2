package com.app.game;

public final class R {
    public static final class dimen {
        public static final int size_a = 0x7f060053;
        public static final int size_b = 0x7f060054;
        public static final int size_c = 0x7f060055;
        public static final int size_d = 0x7f060057;
        public static final int size_e = 0x7f060058;
        public static final int size_f = 0x7f060069;
        public static final int size_g = 0x7f06006A;
        public static final int size_h = 0x7f06006B;
        public static final int size_i = 0x7f06006C;
        public static final int size_j = 0x7f06006D;
        public static final int size_k = 0x7f06006E;
        public static final int size_l = 0x7f06006F;
        public static final int size_m = 0x7f060070;
        public static final int size_n = 0x7f060071;
        public static final int size_o = 0x7f060072;
        public static final int size_p = 0x7f060073;
        public static final int size_q = 0x7f060074;
        public static final int size_r = 0x7f060075;
        public static final int size_s = 0x7f060076;
        public static final int size_t = 0x7f060077;
        public static final int size_u = 0x7f060078;
        public static final int size_v = 0x7f060079;
        public static final int size_w = 0x7f06007A;
        public static final int size_x = 0x7f06007B;
        public static final int size_y = 0x7f06007C;
        public static final int size_z = 0x7f06007D;

        public static final int size_A = 0x7f06007E;
        public static final int size_B = 0x7f06007F;
        public static final int size_C = 0x7f060080;
        public static final int size_D = 0x7f060081;
        public static final int size_E = 0x7f060082;
        public static final int size_F = 0x7f060083;
        public static final int size_G = 0x7f060084;
        public static final int size_H = 0x7f060085;
        public static final int size_I = 0x7f060086;
        public static final int size_J = 0x7f060087;
        public static final int size_K = 0x7f060088;
        public static final int size_L = 0x7f060089;
        public static final int size_M = 0x7f06008A;
        public static final int size_N = 0x7f06008B;
        public static final int size_O = 0x7f06008C;
        public static final int size_P = 0x7f06008D;
        public static final int size_Q = 0x7f06008F;

        public static final int size_R = 0x7f060090;
        public static final int size_S = 0x7f060091;
        public static final int size_T = 0x7f060092;
        public static final int size_U = 0x7f060094;
        public static final int size_V = 0x7f060095;
        public static final int size_W = 0x7f060096;
        public static final int size_X = 0x7f060098;
        public static final int size_Y = 0x7f060099;
        public static final int size_Z = 0x7f06009A;

        public static final int size_a0 = 0x7f06009B;
        public static final int size_b0 = 0x7f06009C;
        public static final int size_c0 = 0x7f06009D;
        public static final int size_d0 = 0x7f06009E;
        public static final int size_e0 = 0x7f06009F;
        public static final int size_f0 = 0x7f0600A0;
        public static final int size_g0 = 0x7f0600A1;
        public static final int size_h0 = 0x7f0600A2;
        public static final int size_i0 = 0x7f0600A3;
        public static final int size_j0 = 0x7f0600A4;
        public static final int size_k0 = 0x7f0600A5;
        public static final int size_l0 = 0x7f0600A6;
        public static final int size_m0 = 0x7f0600A7;
        public static final int size_n0 = 0x7f0600A8;
        public static final int size_o0 = 0x7f0600A9;

        public static final int size_p0 = 0x7f0600AA;
        public static final int size_q0 = 0x7f0600AB;
        public static final int size_r0 = 0x7f0600AC;
        public static final int size_s0 = 0x7f0600AD;
        public static final int size_t0 = 0x7f0600AE;
        public static final int size_u0 = 0x7f0600AF;
        public static final int size_v0 = 0x7f0600B0;
        public static final int size_w0 = 0x7f0600B1;
        public static final int size_x0 = 0x7f0600B2;
        public static final int size_y0 = 0x7f0600B3;
        public static final int size_z0 = 0x7f0600B4;

        public static final int size_A0 = 0x7f0600B5;
        public static final int size_B0 = 0x7f0600B6;
        public static final int size_C0 = 0x7f0600B7;
        public static final int size_D0 = 0x7f0600B8;
        public static final int size_E0 = 0x7f0600B9;

        public static final int size_F0 = 0x7f0600BB;
        public static final int size_G0 = 0x7f0600BC;
        public static final int size_H0 = 0x7f0600BD;
        public static final int size_I0 = 0x7f0600BE;
        public static final int size_J0 = 0x7f0600BF;
        public static final int size_K0 = 0x7f0600C0;
        public static final int size_L0 = 0x7f0600C1;
        public static final int game_tip_text_size = 0x7f0600C2;


    }

    public static final class style {
        public static final int theme = 0x7f11000C;
    }
}
