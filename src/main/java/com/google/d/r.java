package com.google.d;

public interface r extends Cloneable {
	r mergeFrom(f codedInput,
			i builderLiteProto) ;
}
