package com.peldatro;

/**
 * The app defines no attributes of its own, so this class stays empty.
 */
public final class R$attr {
}
