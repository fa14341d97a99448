package unnamed;

/** The summary of a track that the track list keeps by the track's name. */
public class TrackSummary {
}
