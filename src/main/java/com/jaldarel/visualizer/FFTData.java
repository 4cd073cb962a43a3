/*
 * Wraps one byte array in a public field, sharing the caller's array without copying.
 */
package com.jaldarel.visualizer;

public class FFTData {

    public byte[] bytes;

    public FFTData(byte[] input) {
        bytes = input;
    }

}
