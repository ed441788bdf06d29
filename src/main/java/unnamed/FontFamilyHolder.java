/*
 * Component holding six font repositories, one each for regular, bold, italic, light, medium and
 * semibold, each wrapping its own source.
 */
package unnamed;

public final class FontFamilyHolder extends BaseComponent implements StateHolder {

  public final RepositoryHolder regularFont;
  public final RepositoryHolder boldFont;
  public final RepositoryHolder italicFont;
  public final RepositoryHolder lightFont;
  public final RepositoryHolder mediumFont;
  public final RepositoryHolder semiboldFont;

  /**
   * One settings object goes to the base component and to every repository, so all seven share one
   * configuration, while each source feeds exactly one repository.
   */
  public FontFamilyHolder(final SqlExecutor coroutineSettings, final RegularFontSource regularFontSource, final BoldFontSource boldFontSource, final ItalicFontSource italicFontSource, final LightFontSource lightFontSource, final MediumFontSource mediumFontSource, final SemiboldFontSource semiboldFontSource) {
    super(coroutineSettings);
    this.regularFont = new RepositoryHolder(coroutineSettings, regularFontSource);
    this.boldFont = new RepositoryHolder(coroutineSettings, boldFontSource);
    this.italicFont = new RepositoryHolder(coroutineSettings, italicFontSource);
    this.lightFont = new RepositoryHolder(coroutineSettings, lightFontSource);
    this.mediumFont = new RepositoryHolder(coroutineSettings, mediumFontSource);
    this.semiboldFont = new RepositoryHolder(coroutineSettings, semiboldFontSource);
  }
}
