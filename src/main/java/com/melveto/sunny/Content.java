package com.melveto.sunny;

/**
 * A position inside a content: the content name (for audio, book number + split number) and the
 * position in it (for audio, the playback position).
 */
public class Content {
	private String name;
	private long position;

	public Content() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
}
