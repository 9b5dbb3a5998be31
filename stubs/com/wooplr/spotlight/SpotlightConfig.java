/*
 * Stand-in for the Spotlight library's sequence settings (not served here); a sequence uses the
 * overlay's own colours and sizes.
 */
package com.wooplr.spotlight;

public class SpotlightConfig {
}
