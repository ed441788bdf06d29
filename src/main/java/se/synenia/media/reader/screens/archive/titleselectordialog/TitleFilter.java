/*
 * An immutable record of one filter row; getType repeats the generated type() accessor so the
 * value can also be read through a bean-style getter.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

/**
 * One row of the archive's title filter: a title, or the virtual "all titles" entry. isEnabled is
 * false for a title that can't be chosen (not searchable while searching).
 */
public record TitleFilter(int id, String displayName, boolean isSelected, boolean isEnabled,
                          boolean isUserSearchable, Type type) {

    public enum Type { TITLE, VIRTUAL }

    public Type getType() {
        return type;
    }
}
