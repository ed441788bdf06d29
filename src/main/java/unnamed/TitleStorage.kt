/*
 * One-method contract that receives favourite title ids as a list.
 */
package unnamed

/**
 * Where the repository keeps the favorite titles the server reports.
 */
interface TitleStorage {
    fun setLocalFavorites(titleIds: List<Int>)
}
