package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

/**
 * Stand-in for GameCircle, the games sign-in service, which is not rebuilt here: the response
 * to an achievement's progress.
 */
public class UpdateProgressResponse extends RequestResponse {
}
