package com.peldatro;

public final class R {
}
