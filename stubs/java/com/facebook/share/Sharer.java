// Facebook SDK stand-in: a share's result type.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
