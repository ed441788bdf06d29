/*
 * Downloads template zips as media, unpacks them, and reports the outcome through two abstract
 * callbacks the caller implements. Each template becomes a zip media item keyed by its checksum.
 * mediaExists skips templates that are already unpacked and have no newer version, and
 * mediaDownloaded unzips each saved file and then deletes it. mediaCompleted merges the base
 * class's results into the set of unpacked checksums and compares its size with the template
 * count.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.TemplateInfo;
import timber.log.Timber;

/**
 * Downloads the zip of each template (media named by its checksum) and unpacks it into the
 * template's dir. Reports onTemplatesFetched when every template is on disk, otherwise onFailed.
 */
public abstract class DownloadTemplateMediaJob extends DownloadMediaJob {

	/** A template to download. */
	public static class TemplateMediaInfo {
		public final TemplateInfo template;

		public TemplateMediaInfo(TemplateInfo template) {
			this.template = template;
		}
	}

	private final IssueIdentifier mIssueIdentifier;
	private final IssueProgressRecord mProgressRecord;
	private final List<TemplateMediaInfo> mTemplates;
	/**
	 * Checksums of templates known to be on disk; as a set, a checksum added twice is counted
	 * once.
	 */
	private final Set<String> mUnpacked = new HashSet<>();

	public DownloadTemplateMediaJob(Issue issue, IssueIdentifier issueIdentifier, IssueProgressRecord progressRecord,
									List<TemplateMediaInfo> templates, boolean backgroundCall) {
		super(issue.getTitleId(), 0, toMedia(templates), backgroundCall, false);
		mIssueIdentifier = issueIdentifier;
		mProgressRecord = progressRecord;
		mTemplates = templates;
	}

	private static List<Media> toMedia(List<TemplateMediaInfo> templates) {
		List<Media> media = new ArrayList<>();
		for (TemplateMediaInfo info : templates) {
			media.add(new Media(info.template.getChecksum(), "application/zip", 0));
		}
		return media;
	}

	public abstract void onFailed();

	public abstract void onTemplatesFetched();

	/**
	 * Linear lookup by checksum. It returns null for media not built from a template, which
	 * mediaExists treats as absent.
	 */
	private TemplateInfo templateOf(Media media) {
		for (TemplateMediaInfo info : mTemplates) {
			if (info.template.getChecksum().equals(media.getId())) {
				return info.template;
			}
		}
		return null;
	}

	@Override
	public String getTargetPathForSavingMediaFile(Media media) {
		// Saves the zip inside the template's own dir under a fixed file name, so each checksum
		// gets its own zip path.
		return StorageUtils.getTemplateDir(getTitleId(), media.getId()) + "template.zip";
	}

	/** A template counts as present once unpacked, unless a new version of it is to be fetched. */
	@Override
	public boolean mediaExists(Media media, String identifier) {
		TemplateInfo template = templateOf(media);
		return template != null && !template.getHasNewVersion()
				&& StorageUtils.isTemplateDownloaded(getTitleId(), media.getId());
	}

	@Override
	public boolean mediaIsASingleFile(Media media, String mediaId) {
		return false;
	}

	@Override
	public boolean mediaDownloaded(Media media) {
		File zip = new File(getTargetPathForSavingMediaFile(media));
		// try-with-resources closes the stream before finally deletes the zip. Returning false on
		// an IOException leaves the checksum out of mUnpacked.
		try (FileInputStream stream = new FileInputStream(zip)) {
			StorageUtils.unzipTemplate(getTitleId(), media.getId(), stream, true);
			mUnpacked.add(media.getId());
			return true;
		} catch (IOException e) {
			Timber.w(e, "Unpacking template %s failed", media.getId());
			return false;
		} finally {
			// The zip is removed whether or not unpacking succeeded.
			zip.delete();
		}
	}

	@Override
	public void mediaFailed(Media media) {
	}

	@Override
	public void mediaCompleted(List<MediaResult> mediaList) {
		for (MediaResult result : mediaList) {
			// Every result the base class reports counts as on disk, in addition to those unpacked
			// in mediaDownloaded.
			mUnpacked.add(result.media.getId());
		}
		// Completeness is judged by count: with 3 templates and 2 checksums in mUnpacked, onFailed
		// runs. Two templates sharing one checksum count once, which also leads to onFailed.
		if (mUnpacked.size() == mTemplates.size()) {
			// The progress record is marked before the callback, so it is already set when
			// onTemplatesFetched runs.
			mProgressRecord.setTemplateDataFetched(mIssueIdentifier);
			onTemplatesFetched();
		} else {
			onFailed();
		}
	}
}
