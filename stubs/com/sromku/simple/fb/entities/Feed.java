// Stand-in for the Simple Facebook library's Feed: a post's message and name, made with its Builder.
package com.sromku.simple.fb.entities;

public class Feed {
	private final String message, name;

	private Feed(Builder builder) {
		message = builder.message;
		name = builder.name;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private String message, name;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Feed build() {
			return new Feed(this);
		}
	}
}
