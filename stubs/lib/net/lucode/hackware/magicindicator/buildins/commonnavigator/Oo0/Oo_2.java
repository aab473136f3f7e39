package net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0;

/** Stand-in for MagicIndicator's pager title view (not served): told when its page is selected or left. */
public interface Oo_2 {

    void o8〇0〇(int index, int totalCount);

    void Oo0(int index, int totalCount);
}
