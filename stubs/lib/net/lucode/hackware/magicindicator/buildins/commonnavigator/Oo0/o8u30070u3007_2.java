package net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0;

/** Stand-in for MagicIndicator's pager indicator type (not served). */
public interface o8u30070u3007_2 {
}
