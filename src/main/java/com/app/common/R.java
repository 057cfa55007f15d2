package com.app.common;

public final class R {
   public static final class color {
      public static final int colorRes1 = 2131034155;
      public static final int colorRes2 = 2131034156;
      public static final int colorRes3 = 2131034157;
      public static final int colorRes4 = 2131034158;
      public static final int colorRes5 = 2131034159;
      public static final int colorRes6 = 2131034160;
      public static final int colorRes7 = 2131034161;
   }

   public static final class dimen {
      public static final int dimenRes1 = 2131099737;
      public static final int dimenRes10 = 2131099746;
      public static final int dimenRes11 = 2131099747;
      public static final int dimenRes12 = 2131099748;
      public static final int dimenRes13 = 2131099749;
      public static final int dimenRes14 = 2131099750;
      public static final int dimenRes15 = 2131099751;
      public static final int dimenRes16 = 2131099752;
      public static final int dimenRes2 = 2131099738;
      public static final int dimenRes3 = 2131099739;
      public static final int dimenRes4 = 2131099740;
      public static final int dimenRes5 = 2131099741;
      public static final int dimenRes6 = 2131099742;
      public static final int dimenRes7 = 2131099743;
      public static final int dimenRes8 = 2131099744;
      public static final int dimenRes9 = 2131099745;
   }

   public static final class drawable {
      public static final int drawableRes1 = 2131165282;
      public static final int drawableRes2 = 2131165283;
      public static final int drawableRes3 = 2131165284;
      public static final int drawableRes4 = 2131165285;
      public static final int drawableRes5 = 2131165286;
      public static final int drawableRes6 = 2131165287;
      public static final int drawableRes7 = 2131165288;
      public static final int drawableRes8 = 2131165289;
      public static final int drawableRes9 = 2131165290;
   }

   public static final class id {
      public static final int idRes1 = 2131230800;
      public static final int idRes10 = 2131230809;
      public static final int idRes11 = 2131230810;
      public static final int idRes12 = 2131230811;
      public static final int idRes13 = 2131230812;
      public static final int idRes14 = 2131230813;
      public static final int idRes15 = 2131231566;
      public static final int idRes2 = 2131230801;
      public static final int idRes3 = 2131230802;
      public static final int idRes4 = 2131230803;
      public static final int idRes5 = 2131230804;
      public static final int idRes6 = 2131230805;
      public static final int idRes7 = 2131230806;
      public static final int idRes8 = 2131230807;
      public static final int idRes9 = 2131230808;
   }

   public static final class layout {
      public static final int layoutRes1 = 2131427368;
      public static final int layoutRes2 = 2131427369;
      public static final int layoutRes3 = 2131427370;
      public static final int layoutRes4 = 2131427371;
      public static final int layoutRes5 = 2131427372;
      public static final int layoutRes6 = 2131427373;
      public static final int layoutRes7 = 2131427374;
      public static final int layoutRes8 = 2131427375;
   }

   public static final class string {
      public static final int stringRes1 = 2131755042;
      public static final int stringRes2 = 2131755043;
      public static final int stringRes3 = 2131755044;
      public static final int stringRes4 = 2131755045;
      public static final int stringRes5 = 2131755467;
      public static final int stringRes6 = 2131755468;
      public static final int stringRes7 = 2131755469;
      public static final int stringRes8 = 2131755470;
   }

   public static final class style {
      public static final int styleRes1 = 2131820784;
   }

   public static final class xml {
      public static final int xmlRes1 = 2131951616;
   }
}
