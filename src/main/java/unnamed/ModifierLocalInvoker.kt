/*
 * Calls f in one of two ways, chosen by arity, then returns qx6.a.
 */
package unnamed

class ModifierLocalInvoker(val f: k00, val arity: Int) : ee3(0), bc2 {
    override fun invoke(): Any {
        when (arity) {
            0 -> f.C0()
            else -> (f.y as f14).c(f)
        }
        return qx6.a
    }
}
