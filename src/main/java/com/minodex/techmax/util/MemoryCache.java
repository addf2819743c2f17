/*
 * The size is in bytes: a 256 MB heap gives a 32 MB cache.
 */
package com.minodex.techmax.util;

import com.squareup.picasso.LruCache;

/** The covers' memory cache, an eighth of the heap, least recently used out first. */
public class MemoryCache extends LruCache {

	public MemoryCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}
}
