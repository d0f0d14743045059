/*
 * Builds response parsers on demand. getService compares the requested class by identity against a
 * fixed set of Twitter, Instagram, LinkedIn and Xing parser classes and returns a new instance of
 * the match. createParserFor picks a data service for a social network value. Every call creates a
 * fresh object, so callers share no parser state, and both methods return null for anything they
 * do not recognize.
 */
package com.lanleto.social.parsers;

import com.lanleto.network.ResponseParser;
import com.lanleto.network.factory.ItemFactory;
import com.lanleto.social.auth.SocialDataService;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.parsers.instagram.InstagramMediaParser;
import com.lanleto.social.parsers.instagram.InstagramUserParser;
import com.lanleto.social.parsers.instagram.InstagramUsersParser;
import com.lanleto.social.parsers.linkedin.JsonIdentitiesParser;
import com.lanleto.social.parsers.linkedin.JsonIdentityParser;
import com.lanleto.social.parsers.linkedin.JsonMediaParser;
import com.lanleto.social.parsers2.PhotoSizesStreamParser;
import com.lanleto.social.parsers2.TwitterIdentityListParser;
import com.lanleto.social.parsers2.TwitterJsonParser;
import com.lanleto.social.parsers2.TwitterProfileStreamParser;
import com.lanleto.social.parsers2.TwitterTimelineParser;

public final class ParserFactory implements ItemFactory {

	@Override
	public final ResponseParser<?> getService(Class<?> class1) {
		ResponseParser<?> responseparser = null;
		// Matching uses ==, so only the exact class matches; a subclass or a null argument falls
		// through every branch and the method returns null.
		if (class1 == TwitterTimelineParser.class)
			responseparser = new TwitterTimelineParser();
		else if (class1 == PhotoSizesStreamParser.class)
			responseparser = new PhotoSizesStreamParser();
		else if (class1 == TwitterProfileStreamParser.class)
			responseparser = new TwitterProfileStreamParser();
		else if (class1 == TwitterIdentityListParser.class)
			responseparser = new TwitterIdentityListParser();
		else if (class1 == InstagramMediaParser.class)
			responseparser = new InstagramMediaParser();
		else if (class1 == InstagramUserParser.class)
			responseparser = new InstagramUserParser();
		else if (class1 == InstagramUsersParser.class)
			responseparser = new InstagramUsersParser();
		else if (class1 == JsonIdentityParser.class)
			responseparser = new JsonIdentityParser();
		else if (class1 == JsonIdentitiesParser.class)
			responseparser = new JsonIdentitiesParser();
		else if (class1 == JsonMediaParser.class)
			responseparser = new JsonMediaParser();
		else if (class1 == XingResponseParser.class)
			responseparser = new XingResponseParser();
		return responseparser;
	}

	/**
	 * Only FACEBOOK, TWITTER and LINKEDIN get a service; any other value, INSTAGRAM included,
	 * takes the default and yields null, so callers must check the result. A null argument makes
	 * the switch throw NullPointerException.
	 */
	public static SocialDataService<?> createParserFor(SocialNetworkEnum socialnetworkenum) {
            final SocialDataService<?> result;
            switch(socialnetworkenum) {
                case FACEBOOK: result = new FacebookParser(); break;
                case TWITTER: result = new TwitterJsonParser(); break;
                case LINKEDIN: result = new LinkedInParser(); break;
                default: result = null;
            }
            return result;
	}

}
