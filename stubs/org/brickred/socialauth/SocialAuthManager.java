// Stand-in for SocialAuth's SocialAuthManager: the app only creates one.
package org.brickred.socialauth;

public class SocialAuthManager {
}
