package com.minodex.techmax.audiovideo;

/**
 * The image counterpart of GetEpubAudioPathDetailsLogin. The reader only declares a field of this
 * type and never builds one, so it has no members.
 */
public class GetEpubImagePathDetailsLogin {
}
