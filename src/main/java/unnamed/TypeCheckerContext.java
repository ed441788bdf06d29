/*
 * Bundles many roles in one class whose instances differ only by the int passed to the
 * constructor. The static constants are prebuilt instances for fixed variant numbers. apply and
 * convert switch on that number to pick a mapping: API transfer objects to domain models, load
 * states to their payload, numbers to Double, or a Throwable to a failed DataResult. Most
 * type-system methods forward to TypeSystemHelpers, some passing this context along, and several
 * combine those lookups, as findRecord and findSource do by falling back to the parent record.
 * toRpcErrorKind is a separate static mapping from error codes to error kinds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;

import se.synenia.prenly.domain.model.ArticleAudioInfo;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.PushNotification;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.TitleSharing;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenly.domain.model.startpage.ArticlesComponentData;
import se.synenia.prenly.domain.model.startpage.StartPageArticle;
import se.synenia.prenlyapi.api.model.ArticleAudioInfoTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueTO;
import se.synenia.prenlyapi.api.model.MediaTO;
import se.synenia.prenlyapi.api.model.PodcastTO;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleTO;

public final class TypeCheckerContext implements TypeSystemOperations, TypeSystemProvider, ConfigConsumer, TypeSystemCapturer, NullabilityProvider, RecordStore, ArgumentProvider, ComponentFactory {
   public static final Registry getInstance = new Registry();
   /**
    * Filled on the first getShared call with a variant-0 instance; later getShared calls return
    * that same object.
    */
   public static TypeCheckerContext getInfo;
   /**
    * Variant 2 is the only case in convert, which returns its input cast to ConvertedValue; in
    * apply it reaches the Throwable branch.
    */
   public static final TypeCheckerContext PASSTHROUGH_CONVERTER = new TypeCheckerContext(2);
   /**
    * Variant 3 reaches the default branch of convert, turning a NumericValue into a boxed Double
    * through getDouble.
    */
   public static final TypeCheckerContext DOUBLE_CONVERTER = new TypeCheckerContext(3);
   /**
    * Variant 4 makes apply unwrap a LoadedState to its data.content.
    */
   public static final TypeCheckerContext CONTENT_MAPPER = new TypeCheckerContext(4);
   /**
    * Variant 5 makes apply pull the push notification out of a LoadState, with a default
    * notification for the empty state.
    */
   public static final TypeCheckerContext PUSH_NOTIFICATION_MAPPER = new TypeCheckerContext(5);
   public static final DefaultBindings DEFAULT_BINDINGS = new DefaultBindings();
   /**
    * Variants 7 to 13, 15, 16, 18 and 23 to 29 match no case in apply or convert, so apply treats
    * their input as a Throwable and convert reads it as a NumericValue.
    */
   public static final TypeCheckerContext VARIANT_7 = new TypeCheckerContext(7);
   public static final TypeCheckerContext VARIANT_8 = new TypeCheckerContext(8);
   public static final TypeCheckerContext VARIANT_9 = new TypeCheckerContext(9);
   public static final TypeCheckerContext VARIANT_10 = new TypeCheckerContext(10);
   public static final TypeCheckerContext VARIANT_11 = new TypeCheckerContext(11);
   public static final TypeCheckerContext VARIANT_12 = new TypeCheckerContext(12);
   public static final TypeCheckerContext VARIANT_13 = new TypeCheckerContext(13);
   public static final TypeCheckerContext VARIANT_15 = new TypeCheckerContext(15);
   public static final TypeCheckerContext VARIANT_16 = new TypeCheckerContext(16);
   public static final VariantProvider PROVIDER_1 = new VariantProvider(1);
   public static final VariantProvider PROVIDER_0 = new VariantProvider(0);
   public static final TypeCheckerContext VARIANT_18 = new TypeCheckerContext(18);
   /**
    * Variants 19 to 22 are the apply cases that turn API transfer objects (podcast, start-page
    * articles, issue list, available titles) into domain models.
    */
   public static final TypeCheckerContext PODCAST_MAPPER = new TypeCheckerContext(19);
   public static final TypeCheckerContext START_PAGE_ARTICLES_MAPPER = new TypeCheckerContext(20);
   public static final TypeCheckerContext ISSUE_LIST_MAPPER = new TypeCheckerContext(21);
   public static final TypeCheckerContext AVAILABLE_TITLES_MAPPER = new TypeCheckerContext(22);
   public static final TypeCheckerContext VARIANT_23 = new TypeCheckerContext(23);
   public static final TypeCheckerContext VARIANT_24 = new TypeCheckerContext(24);
   public static final TypeCheckerContext VARIANT_25 = new TypeCheckerContext(25);
   public static final TypeCheckerContext VARIANT_26 = new TypeCheckerContext(26);
   public static final TypeCheckerContext VARIANT_27 = new TypeCheckerContext(27);
   public static final TypeCheckerContext VARIANT_28 = new TypeCheckerContext(28);
   public static final TypeCheckerContext VARIANT_29 = new TypeCheckerContext(29);
   /**
    * Variant number fixed at construction; apply and convert switch on it, and it never changes
    * afterward.
    */
   public final int getTimestamp;

   public TypeCheckerContext(int variant) {
      this.getTimestamp = variant;
   }

   /**
    * Synchronized so that concurrent first callers cannot each create an instance; variant 0
    * matches no case, so its apply maps a Throwable and its convert produces a Double.
    */
   public static synchronized TypeCheckerContext getShared() {
      if (getInfo == null) {
         getInfo = new TypeCheckerContext(0);
      }

      return getInfo;
   }

   // Maps a numeric error code to its error kind; unknown codes fall back to the generic kind.
   public static RpcErrorKind toRpcErrorKind(RpcError error) {
      int code = error.code;
      // Codes -32011 to -32014 share one class that keeps the code. Any code without a case, such
      // as -32004 or a positive code, falls to the default and gets the same
      // RpcServerError.INSTANCE as -32000.
      switch (code) {
         case -32014:
         case -32013:
         case -32012:
         case -32011:
            // A new object is built on each call so the exact reserved code is kept; the other
            // cases return shared singletons.
            return new RpcReservedError(code);
         case -32010:
            return Rpc32010Error.INSTANCE;
         case -32009:
            return Rpc32009Error.INSTANCE;
         case -32008:
            return Rpc32008Error.INSTANCE;
         case -32007:
            return Rpc32007Error.INSTANCE;
         case -32006:
            return Rpc32006Error.INSTANCE;
         case -32005:
            return Rpc32005Error.INSTANCE;
         case -32003:
            return Rpc32003Error.INSTANCE;
         case -32002:
            return Rpc32002Error.INSTANCE;
         case -32001:
            return Rpc32001Error.INSTANCE;
         case -32000:
            return RpcServerError.INSTANCE;
         default:
            return RpcServerError.INSTANCE;
      }
   }

   @Override
   public TypeCheckPolicy getBucket(SimpleTypeRef type) {
      // Passes this context to the helper along with the type, as getFilter, replaceKey,
      // copyRecord and collectKeys also do.
      return TypeSystemHelpers.getBucket(this, type);
   }

   @Override
   public CapturedTypeRef getFilter(SimpleTypeRef type) {
      return TypeSystemHelpers.getFilter(this, type);
   }

   @Override
   public long getVersion() {
      int index = VersionInfo.INDEX;
      return VersionInfo.CURRENT;
   }

   @Override
   public CaptureMode findByFilter(CapturedTypeRef type) {
      return TypeSystemHelpers.findByFilter(type);
   }

   @Override
   public boolean containsKey(SimpleTypeRef type) {
      return TypeSystemHelpers.containsKey(type);
   }

   @Override
   public void onConstructorResolved(SimpleTypeRef type, ConstructorRef constructor) {
   }

   @Override
   public NullableTypeBase replaceKey(SimpleTypeRef type, SimpleTypeRef replacement) {
      return TypeSystemHelpers.replaceKey(this, type, replacement);
   }

   @Override
   public ConcreteTypeRef findByCriteria(ParameterCriteria criteria) {
      return TypeSystemHelpers.findByCriteria(criteria);
   }

   @Override
   public TypeRef copyRecord(TypeRef type) {
      return TypeSystemHelpers.copyRecord(this, type);
   }

   @Override
   public boolean hasRecord(TypeRef type) {
      ConcreteTypeRef parent = TypeSystemHelpers.getParentRecord(type);
      boolean result;
      // Short-circuits: when the type has no parent record, loadCriteria is not called and the
      // answer is false.
      if (parent != null && TypeSystemHelpers.loadCriteria(parent) != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public ParameterCriteria loadCriteria(SimpleTypeRef type) {
      return TypeSystemHelpers.loadCriteria(type);
   }

   @Override
   public void removeKey(SimpleTypeRef type) {
      TypeSystemHelpers.removeKey(type);
   }

   @Override
   public TimePoint getNow() {
      return ClockProvider.INSTANCE.now();
   }

   @Override
   public ConcreteTypeRef findOrCreate(SimpleTypeRef type, boolean nullable) {
      return TypeSystemHelpers.findOrCreate(type, nullable);
   }

   @Override
   public VarianceKind getIndexOf(TypeArgumentListItem argument) {
      return TypeSystemHelpers.getIndexOf(argument);
   }

   /**
    * Returns the type unchanged unless it has a parent record and findOrCreate(parent, true)
    * yields a non-null result. A null from findOrCreate also falls back to the original type.
    */
   public TypeRef makeDefinitelyNotNull(TypeRef type) {
      ConcreteTypeRef parent = TypeSystemHelpers.getParentRecord(type);
      TypeRef result = type;
      if (parent != null) {
         ConcreteTypeRef created = TypeSystemHelpers.findOrCreate(parent, true);
         result = type;
         if (created != null) {
            result = created;
         }
      }

      return result;
   }

   @Override
   public boolean isMarked(SimpleTypeRef type) {
      // Resolves the type's constructor through getQuery and reports whether that constructor is
      // persisted.
      return TypeSystemHelpers.isPersisted(TypeSystemHelpers.getQuery(type));
   }

   @Override
   public NullableTypeBase wrapRecord(TypeRef type) {
      return TypeSystemHelpers.wrapRecord(type);
   }

   @Override
   public NullableTypeBase wrapSlot(TypeArgumentListItem argument) {
      return TypeSystemHelpers.wrapSlot(argument);
   }

   @Override
   public int countParameters(ConstructorRef constructor) {
      return TypeSystemHelpers.countParameters(constructor);
   }

   @Override
   public boolean matchEntry(TypeArgumentSubstitution parameter, ConstructorRef constructor) {
      return TypeSystemHelpers.matchEntry(parameter, constructor);
   }

   /**
    * Prefers the findLinked result of the type's linked metadata. Without metadata, or when that
    * lookup is null, it uses the parent record, which must then be non-null or checkNotNull fails.
    * findSource is the same shape but uses findTarget.
    */
   @Override
   public ConcreteTypeRef findRecord(TypeRef type) {
      LinkedTypeMarker linked = TypeSystemHelpers.getMetadata(type);
      ConcreteTypeRef result;
      if (linked != null) {
         result = TypeSystemHelpers.findLinked(linked);
         if (result != null) {
            return result;
         }
      }

      result = TypeSystemHelpers.getParentRecord(type);
      NullChecks.checkNotNull(result);
      return result;
   }

   @Override
   public TypeConstructorRef getQuery(SimpleTypeRef type) {
      return TypeSystemHelpers.getQuery(type);
   }

   @Override
   public boolean isWritable(SimpleTypeRef type) {
      ConcreteTypeRef parent = TypeSystemHelpers.getParentRecord(type);
      boolean result;
      // Same rule as hasRecord, but it asks getFilter with this context instead of loadCriteria; a
      // missing parent gives false.
      if (parent != null && TypeSystemHelpers.getFilter(this, parent) != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public boolean isAttached(SimpleTypeRef type) {
      // Uses getEntries, so a type without a parent record goes through findSource. It is attached
      // only when that constructor is selected and the type itself is not excluded.
      return TypeSystemHelpers.isSelected(this.getEntries(type)) && !TypeSystemHelpers.isExcluded(type);
   }

   @Override
   public Object apply(Object input) {
      // Each case casts the input to the type its variant expects; a different input type fails
      // with ClassCastException.
      switch (this.getTimestamp) {
         case 4: {
            LoadedState loaded = (LoadedState) input;
            return loaded.data.content;
         }
         // A LoadedState yields its own notification and an EmptyState yields a freshly built
         // default one. Any other LoadState subtype throws NoWhenBranchMatched, so a new subtype
         // needs a branch here.
         case 5: {
            LoadState state = (LoadState) input;
            PushNotification notification;
            if (state instanceof LoadedState) {
               notification = ((LoadedState) state).data.pushNotification;
            } else {
               if (!(state instanceof EmptyState)) {
                  throw new NoWhenBranchMatched(false);
               }
               notification = new PushNotification(false, 1, null);
            }
            return notification;
         }
         case 19: {
            PodcastTO podcast = (PodcastTO) input;
            return PodcastMappers.toPodcast(podcast);
         }
         // Copies the issue header fields once and then maps each article in iteration order, so
         // the output list lines up with the input.
         case 20: {
            StartPageArticleDataTO data = (StartPageArticleDataTO) input;
            int titleId = data.getTitleId();
            String issueId = data.getIssueId();
            String issueName = data.getIssueName();
            LocalDate publicationDate = data.getPublicationDate();
            Iterable articles = data.getArticles();
            // The capacity hint comes from CollectionSizes.sizeOrDefault with 10 as the default;
            // it only presizes the list.
            int capacity = CollectionSizes.sizeOrDefault(articles, 10);
            ArrayList<StartPageArticle> list = new ArrayList<>(capacity);
            for (StartPageArticleTO articleTo : (Iterable<StartPageArticleTO>) articles) {
               long id = articleTo.getId();
               int articleTitleId = articleTo.getTitleId();
               String articleIssueId = articleTo.getIssueId();
               String headline = articleTo.getHeadline();
               String excerpt = articleTo.getExcerpt();
               Integer pageNo = articleTo.getPageNo();
               String sectionName = articleTo.getSectionName();
               MediaTO thumbnail = articleTo.getThumbnail();
               // A missing thumbnail or missing audio gives a null media or audio info. Present
               // audio is copied into a new ArticleAudioInfo through setDuration and setFileSize
               // after construction.
               Media media = thumbnail != null ? MediaMappers.toMedia(thumbnail) : null;
               ArticleAudioInfoTO audio = articleTo.getAudio();
               ArticleAudioInfo info;
               if (audio != null) {
                  info = new ArticleAudioInfo(null, null, 3, null);
                  info.setDuration(audio.getDuration());
                  info.setFileSize(audio.getFileSize());
               } else {
                  info = null;
               }
               list.add(new StartPageArticle(id, articleTitleId, articleIssueId, headline, excerpt, pageNo, sectionName,
                     media, info));
            }
            return new ArticlesComponentData(titleId, issueId, issueName, publicationDate, list);
         }
         // Each issue is mapped by IssueMappers.toIssue in order; entries are neither filtered nor
         // deduplicated.
         case 21: {
            IssueListTO issueListResponse = (IssueListTO) input;
            Iterable issues = issueListResponse.getIssues();
            ArrayList list = new ArrayList<>();
            for (IssueTO issueTo : (Iterable<IssueTO>) issues) {
               list.add(IssueMappers.toIssue(issueTo));
            }
            return list;
         }
         // Null entries map to null and are dropped by the check below. For example, [A, null, B]
         // becomes [title A, title B].
         case 22: {
            AvailableTitlesListResponseTO response = (AvailableTitlesListResponseTO) input;
            Iterable titles = response.getTitles();
            ArrayList list = new ArrayList<>();
            for (AvailableTitlesTO titleTo : (Iterable<AvailableTitlesTO>) titles) {
               Title title;
               if (titleTo == null) {
                  title = null;
               } else {
                  int id = titleTo.getId();
                  String name = titleTo.getName();
                  String locale = titleTo.getLocale();
                  String defaultTemplateId = titleTo.getDefaultTemplateId();
                  String type = titleTo.getType();
                  String slug = titleTo.getSlug();
                  String description = titleTo.getDescription();
                  int sortorder = titleTo.getSortorder();
                  boolean userSearchable = titleTo.isUserSearchable();
                  boolean preselectedInArchive = titleTo.isPreselectedInArchive();
                  boolean preselectedInAutomaticDownloads = titleTo.isPreselectedInAutomaticDownloads();
                  boolean visibleInArchive = titleTo.isVisibleInArchive();
                  boolean userPreferredOption = titleTo.isUserPreferredOption();
                  boolean visibleInAutomaticDownloads = titleTo.isVisibleInAutomaticDownloads();
                  boolean enabledInTitlePages = titleTo.isEnabledInTitlePages();
                  String relativePath = titleTo.getRelativePath();
                  MediaTO thumbnail = titleTo.getThumbnail();
                  Media media = MediaMappers.toMedia(thumbnail);
                  MediaTO logo = titleTo.getLogo();
                  // Only the logo is null-checked before mapping; a null logo gives a null logo
                  // media.
                  Media logoMedia = logo != null ? MediaMappers.toMedia(logo) : null;
                  boolean articleSharingEnabled = titleTo.getSharing().getArticleSharingEnabled();
                  boolean spreadSharingEnabled = titleTo.getSharing().getSpreadSharingEnabled();
                  TitleSharing sharing = new TitleSharing(articleSharingEnabled, spreadSharingEnabled);
                  // Every mapped title gets TitleKind.DEFAULT, whatever its type string.
                  TitleKind kind = TitleKind.DEFAULT;
                  title = new Title(kind, id, name, locale, defaultTemplateId, type, slug, description,
                        sortorder, userSearchable, preselectedInArchive, preselectedInAutomaticDownloads,
                        visibleInArchive, userPreferredOption, visibleInAutomaticDownloads,
                        enabledInTitlePages, relativePath, media, logoMedia, sharing);
               }
               if (title != null) {
                  list.add(title);
               }
            }
            return list;
         }
         // Covers every variant not listed above, including 0 and the converter variants. The
         // input must be a Throwable, and its mapped error is wrapped in DataResult.failure.
         default: {
            Throwable error = (Throwable) input;
            return DataResult.failure(ErrorMappers.toDataError(error));
         }
      }
   }

   @Override
   public ConcreteTypeRef bindHandler(SimpleTypeRef type, CaptureMode mode) {
      return TypeSystemHelpers.bindHandler(type, mode);
   }

   // Intersects the given types; error types yield an error type, flexible types keep both bounds.
   @Override
   public NullableTypeBase mergeAll(ArrayList types) {
      // An empty list throws. A single-element list returns that element through
      // ListAccess.single, with no error or flexibility checks.
      int size = types.size();
      if (size == 0) {
         throw new IllegalStateException("Expected some types");
      } else if (size != 1) {
         ArrayList lowerBounds = new ArrayList(CollectionSizes.sizeOrDefault(types, 10));
         boolean hasErrorType = false;
         boolean hasFlexibleType = false;

         for (NullableTypeBase type : (ArrayList<NullableTypeBase>) types) {
            // Once any type is an error type, the flag stays true and isErrorType is not evaluated
            // for later types.
            if (!hasErrorType && !TypeSystemHelpers.isErrorType(type)) {
               hasErrorType = false;
            } else {
               hasErrorType = true;
            }

            ConcreteTypeRef lower;
            // A concrete type is its own lower bound. A linked marker contributes its lowerBound
            // and marks the result as flexible. Anything else throws, even after an error type has
            // been seen.
            if (type instanceof ConcreteTypeRef) {
               lower = (ConcreteTypeRef) type;
            } else {
               if (!(type instanceof LinkedTypeMarker)) {
                  throw new NoWhenBranchMatched(false);
               }

               lower = ((LinkedTypeMarker) type).lowerBound;
               hasFlexibleType = true;
            }

            lowerBounds.add(lower);
         }

         // The error check waits until the loop ends, so every element is still classified first.
         // Any error type turns the whole intersection into an error type whose text is the list's
         // toString.
         if (hasErrorType) {
            return ErrorTypeFactory.create(ErrorTypeReason.INTERSECTION_OF_ERROR_TYPES, types.toString());
         } else {
            IntersectionBuilder builder = IntersectionBuilder.INSTANCE;
            if (!hasFlexibleType) {
               return builder.intersect(lowerBounds);
            } else {
               // Upper bounds are taken from every original type, concrete ones included. For
               // example, [A, flexible B] gives lower intersect(A, lower of B) and upper
               // intersect(upperBound(A), upperBound(B)).
               ArrayList upperBounds = new ArrayList(CollectionSizes.sizeOrDefault(types, 10));

               for (NullableTypeBase type : (ArrayList<NullableTypeBase>) types) {
                  upperBounds.add(FlexibleBounds.upperBound(type));
               }

               return FlexibleTypeFactory.create(builder.intersect(lowerBounds), builder.intersect(upperBounds));
            }
         }
      } else {
         return (NullableTypeBase) ListAccess.single(types);
      }
   }

   @Override
   public Component build(ComponentSpec spec) {
      // Returns the same EmptyComponent.INSTANCE for every spec.
      return EmptyComponent.INSTANCE;
   }

   @Override
   public int getSlotCount(TypeRef type) {
      return TypeSystemHelpers.getSlotCount(type);
   }

   @Override
   public Object convert(Object value) {
      // Only variant 2 is a pass-through. Every other variant, 3 as well as the unlisted ones,
      // expects a NumericValue and boxes its getDouble result.
      switch (this.getTimestamp) {
         case 2:
            return (ConvertedValue) value;
         default:
            return Double.valueOf(((NumericValue) value).getDouble());
      }
   }

   @Override
   public float getDefaultValue() {
      return Float.NaN;
   }

   @Override
   public TypeExtraInfo getExtraInfo(TypeRef type) {
      return TypeSystemHelpers.getExtraInfo(type);
   }

   @Override
   public boolean hasFilter(CapturedTypeRef type) {
      // True only for SpecialCapturedType instances; every other captured type reports no filter.
      return type instanceof SpecialCapturedType;
   }

   @Override
   public int sizeOf(CapturedArgumentList arguments) {
      int size;
      // SimpleTypeRef is tested before TypeArgumentArray, so an object of both kinds is counted by
      // its slots. Any other list kind throws with its value and class description.
      if (arguments instanceof SimpleTypeRef) {
         size = TypeSystemHelpers.getSlotCount((TypeRef) arguments);
      } else {
         if (!(arguments instanceof TypeArgumentArray)) {
            throw new IllegalStateException(("unknown type argument list type: " + arguments + ", " + ClassDescriber.INSTANCE.describe(arguments.getClass())).toString());
         }

         size = ((TypeArgumentArray) arguments).size();
      }

      return size;
   }

   @Override
   public TypeArgumentSubstitution getItemAt(ConstructorRef constructor, int index) {
      return TypeSystemHelpers.getItemAt(constructor, index);
   }

   @Override
   public CapturedArgumentList getCursor(SimpleTypeRef type) {
      return TypeSystemHelpers.getCursor(type);
   }

   @Override
   public void removeRecord(TypeRef type) {
      TypeSystemHelpers.getMetadata(type);
   }

   @Override
   public boolean sameEntry(ConstructorRef first, ConstructorRef second) {
      return TypeSystemHelpers.sameEntry(first, second);
   }

   @Override
   public boolean isEmpty(ConstructorRef constructor) {
      return TypeSystemHelpers.isEmpty(constructor);
   }

   @Override
   public boolean sameKey(SimpleTypeRef first, SimpleTypeRef second) {
      return TypeSystemHelpers.sameKey(first, second);
   }

   @Override
   public void invalidate(SimpleTypeRef type) {
      TypeSystemHelpers.invalidate(type);
   }

   @Override
   public boolean isPending(TypeRef type) {
      return type instanceof PendingTypeRef;
   }

   @Override
   public ProcessLogMarker getObservable(CapturedTypeRef type) {
      return TypeSystemHelpers.getObservable(type);
   }

   @Override
   public boolean isLocked(SimpleTypeRef type) {
      return TypeSystemHelpers.isLocked(type);
   }

   @Override
   public VarianceKind getView(TypeArgumentSubstitution parameter) {
      // Maps the parameter's declared variance to a VarianceKind through
      // AccessorBase.toVarianceKind.
      DeclaredVariance variance = parameter.getVariance();
      return AccessorBase.toVarianceKind(variance);
   }

   @Override
   public TypeArgumentListItem getSlot(SimpleTypeRef type, int index) {
      Object argument;
      // Out-of-range indexes give null instead of reaching the helper. For a type with 2 slots,
      // index 2 or -1 returns null. getSlotOf below does no such check.
      if (index >= 0 && index < TypeSystemHelpers.getSlotCount(type)) {
         argument = TypeSystemHelpers.getSlotOf(type, index);
      } else {
         argument = null;
      }

      return (TypeArgumentListItem) argument;
   }

   @Override
   public boolean isVisible(SimpleTypeRef type) {
      // Looks up the type's constructor through getQuery and reports whether it is ready.
      return TypeSystemHelpers.isReady(TypeSystemHelpers.getQuery(type));
   }

   @Override
   public boolean isActive(TypeArgumentListItem argument) {
      return TypeSystemHelpers.isActive(argument);
   }

   @Override
   public ConcreteTypeRef getParentRecord(TypeRef type) {
      return TypeSystemHelpers.getParentRecord(type);
   }

   @Override
   public LinkedTypeMarker getMetadata(TypeRef type) {
      return TypeSystemHelpers.getMetadata(type);
   }

   @Override
   public TypeArgumentListItem resolveSlot(SlotMarker slot) {
      return TypeSystemHelpers.resolveSlot(slot);
   }

   @Override
   public TypeConstructorRef getEntries(TypeRef type) {
      ConcreteTypeRef parent = TypeSystemHelpers.getParentRecord(type);
      // Without a parent record it falls back to findSource. That then needs linked metadata with
      // a non-null target, or findSource's checkNotNull fails.
      return TypeSystemHelpers.getQuery(parent == null ? this.findSource(type) : parent);
   }

   @Override
   public boolean isReady(ConstructorRef constructor) {
      return TypeSystemHelpers.isReady(constructor);
   }

   @Override
   public boolean isPersisted(ConstructorRef constructor) {
      return TypeSystemHelpers.isPersisted(constructor);
   }

   @Override
   public boolean isBound(NullableTypeBase type) {
      // True when the locked state of the type's source (findTarget side) differs from that of its
      // record (findLinked side). Both lookups can fail through checkNotNull when no parent record
      // exists.
      return TypeSystemHelpers.isLocked(this.findSource(type)) != TypeSystemHelpers.isLocked(this.findRecord(type));
   }

   @Override
   public boolean isDirty(ConstructorRef constructor) {
      return TypeSystemHelpers.isDirty(constructor);
   }

   @Override
   public ConcreteTypeRef findLinked(LinkedTypeMarker linked) {
      return TypeSystemHelpers.findLinked(linked);
   }

   @Override
   public boolean isObserved(CapturedTypeRef type) {
      return TypeSystemHelpers.isObserved(type);
   }

   @Override
   public ConcreteTypeRef findSource(TypeRef type) {
      // Prefers the findTarget result of the type's linked metadata, falling back to the parent
      // record, which must then be non-null.
      LinkedTypeMarker linked = TypeSystemHelpers.getMetadata(type);
      ConcreteTypeRef result;
      if (linked != null) {
         result = TypeSystemHelpers.findTarget(linked);
         if (result != null) {
            return result;
         }
      }

      result = TypeSystemHelpers.getParentRecord(type);
      NullChecks.checkNotNull(result);
      return result;
   }

   @Override
   public boolean isSelected(ConstructorRef constructor) {
      return TypeSystemHelpers.isSelected(constructor);
   }

   @Override
   public NullableTypeBase getTarget(CapturedTypeRef type) {
      return TypeSystemHelpers.getTarget(type);
   }

   @Override
   public EntityIds getEntityIds() {
      // Returns null for every call.
      return null;
   }

   @Override
   public TypeArgumentListItem getSlotAt(CapturedArgumentList arguments, int index) {
      TypeArgumentListItem argument;
      // Dispatches the same way as sizeOf, but forwards the index without a bounds check; a bad
      // index reaches the helper or the array as is.
      if (arguments instanceof SimpleTypeRef) {
         argument = TypeSystemHelpers.getSlotOf((TypeRef) arguments, index);
      } else {
         if (!(arguments instanceof TypeArgumentArray)) {
            throw new IllegalStateException(("unknown type argument list type: " + arguments + ", " + ClassDescriber.INSTANCE.describe(arguments.getClass())).toString());
         }

         Object element = ((TypeArgumentArray) arguments).get(index);
         argument = (TypeArgumentListItem) element;
      }

      return argument;
   }

   @Override
   public Object createExecutor(ContextMap container) {
      // The container must hold an Executor under the ExecutorQualifier and Executor key. A value
      // of another class fails the cast before ExecutorAdapters.fromExecutor adapts it.
      Object executor = container.get(new QualifiedKey(ExecutorQualifier.class, Executor.class));
      return ExecutorAdapters.fromExecutor((Executor) executor);
   }

   @Override
   public boolean isVisibleEntry(ConstructorRef constructor) {
      return TypeSystemHelpers.isVisibleEntry(constructor);
   }

   @Override
   public Collection collectEntries(ConstructorRef constructor) {
      return TypeSystemHelpers.collectEntries(constructor);
   }

   @Override
   public SimpleTypeRef resolveKey(SimpleTypeRef type) {
      // Swaps in the type found through the type's criteria. When there are no criteria or no
      // match, the input type is returned unchanged.
      ParameterCriteria criteria = TypeSystemHelpers.loadCriteria(type);
      if (criteria != null) {
         ConcreteTypeRef resolved = TypeSystemHelpers.findByCriteria(criteria);
         if (resolved != null) {
            type = resolved;
         }
      }

      return (SimpleTypeRef) type;
   }

   @Override
   public boolean isExpired(ConstructorRef constructor) {
      return TypeSystemHelpers.isExpired(constructor);
   }

   @Override
   public TypeArgumentListItem getSlotOf(TypeRef type, int index) {
      return TypeSystemHelpers.getSlotOf(type, index);
   }

   @Override
   public ConcreteTypeRef findTarget(LinkedTypeMarker linked) {
      return TypeSystemHelpers.findTarget(linked);
   }

   @Override
   public Collection collectKeys(SimpleTypeRef type) {
      return TypeSystemHelpers.collectKeys(this, type);
   }
}
