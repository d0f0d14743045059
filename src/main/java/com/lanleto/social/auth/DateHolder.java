/*
 * Declares a date value that an implementer lets callers read and replace.
 */
package com.lanleto.social.auth;

import java.util.Date;

public interface DateHolder { 
	Date getDate();
	void setDate(Date date);
}
