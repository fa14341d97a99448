package unnamed;

/** The settings of an import pipeline: what kind of file it reads. */
public interface PipelineSettings {
}
