/*
 * Holds one public list of sample strings, null until something assigns it.
 */
package com.bl.twd.network.bean;

import java.util.List;

public class MovieTextSampleResult {
    public List<String> samples;
}
