/*
 * A serializable chapter record with public fields. getAudioFile picks the first entry of
 * audioFile, so the list's order decides which file callers get; a null or empty list gives null
 * rather than an exception.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of an audio book with its audio files (one per bit rate).
 */
public class AudioBookChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	/** seconds */
	public int length;
	public boolean isFree;
	public int price;
	/** price in points; for a local chapter the seconds already listened */
	public int readPoints;
	public List<AudioBookInfo.AudioFile> audioFile;

	/** The first audio file of the chapter, or null when it has none. */
	public AudioBookInfo.AudioFile getAudioFile() {
		if (audioFile == null || audioFile.isEmpty())
			return null;
		return audioFile.get(0);
	}
}
