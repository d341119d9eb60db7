/*
 * Names each disk cache file by the decimal String.hashCode of its URI, which can be negative.
 */
package com.bin.common.imageloader.uil.cache.disc.naming;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class HashCodeFileNameGenerator implements FileNameGenerator {
	
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}

}
