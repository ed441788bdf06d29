package se.synenia.media.reader.screens.archive.filteradapter;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Forwards each int it receives to the subject; FilterAdapter passes item ids here, which become
 * emissions on itemClickStream.
 */
public final class SubjectClickListener implements FilterAdapter.ItemClickListener {
   public final PublishSubject<Integer> subject;

   public SubjectClickListener(PublishSubject<Integer> subject) {
      this.subject = subject;
   }

   @Override
   public final void itemClicked(int position) {
      subject.onNext(position);
   }
}
