package se.synenia.media.reader.screens.archive.filteradapter;

import unnamed.ClickSubject;

public final class SubjectClickListener implements FilterAdapter.ItemClickListener {
   public final ClickSubject subject;

   public SubjectClickListener(ClickSubject subject) {
      this.subject = subject;
   }

   @Override
   public final void itemClicked(int position) {
      subject.onNext(position);
   }
}
