/*
 * Adds nothing to SocialAuthorizingActivity; all behaviour comes from that superclass.
 */
package com.lanleto.socialcallerid;

import com.lanleto.social.SocialAuthorizingActivity;

public class CallerIDSocialAuthActivity extends SocialAuthorizingActivity {
}
