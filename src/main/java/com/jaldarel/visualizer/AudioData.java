/*
 * Holds one byte array; the constructor keeps the caller's array itself rather than a copy.
 */
package com.jaldarel.visualizer;

public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] input) {
        bytes = input;
    }
}
