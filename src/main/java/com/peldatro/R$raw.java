package com.peldatro;

/**
 * Raw resource IDs with type byte 0x05; serverdb is read through openRawResource.
 */
public final class R$raw {
    public static final int serverdb=0x7f050000;
}
