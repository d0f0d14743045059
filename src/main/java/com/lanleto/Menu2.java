package com.lanleto;

/** Menu resource IDs. */
public final class Menu2 {
    /**
     * 2131558400 is 0x7F0D0000: type byte 0x0D, entry 0, the only menu.
     */
    public static final int main_menu = 2131558400;
}
