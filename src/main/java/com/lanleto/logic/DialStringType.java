/*
 * The three kinds of dial string that DialCodeUtils.isContactName chooses between.
 */
package com.lanleto.logic;

enum DialStringType
{
    DIGITS, USSD, CNAME
}
