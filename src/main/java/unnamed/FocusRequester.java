/*
 * Routes a focus request through each focus-requester node registered in requesters. It searches
 * each node's subtree for focus targets and hands candidates to a callback until one reports
 * success. requestFocus wraps visitFocusedChildren with a FocusSearchRequest. visitFocusedChildren
 * rejects the Cancel and Default sentinels and an empty registry before searching, and returns
 * true once any callback returns true.
 */
package unnamed;

public final class FocusRequester {
   /**
    * Sentinel instances compared by identity. Cancel and Default may not be searched, while
    * Unspecified has no such check here.
    */
   public static final FocusRequester Cancel = new FocusRequester();
   public static final FocusRequester Default = new FocusRequester();
   public static final FocusRequester Unspecified = new FocusRequester();
   /**
    * Starts with room for 16 nodes. The vector's size, not the array length, bounds the search.
    */
   public final MutableVector requesters = new MutableVector((Object[])(new FocusRequesterNode[16]));

   /**
    * Calling getClass on the argument throws NullPointerException for a null requester before any
    * search begins.
    */
   public static boolean requestFocus(FocusRequester requester) {
      requester.getClass();
      return requester.visitFocusedChildren(new FocusSearchRequest(1, 0));
   }

   public final boolean visitFocusedChildren(ArgAction onFound) {
      String message = "\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n";
      if (this == Cancel) {
         throw new IllegalStateException(message);
      }
      if (this == Default) {
         throw new IllegalStateException(message);
      }
      MutableVector vector = this.requesters;
      int count = vector.size;
      // An empty registry means no node was ever registered with this requester, and it is treated
      // as an error rather than a false result.
      if (count == 0) {
         throw new IllegalStateException("\n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n");
      }
      Object[] objects = vector.content;
      boolean found = false;

      // Every registered requester is searched, even after a match.
      for (int k = 0; k < count; k++) {
         ListNodeBase node = (ListNodeBase)(FocusRequesterNode)objects[k];
         // Nodes must be attached. A detached node is reported through InvariantChecker before its
         // subtree is walked.
         if (!node.node.isAttached) {
            InvariantChecker.throwIllegalState("visitChildren called on an unattached node");
         }

         // Depth-first work stack of branches still to explore, popped from the end.
         MutableVector branches = new MutableVector((Object[])(new ListNodeBase[16]));
         ListNodeBase self = node.node;
         ListNodeBase firstChild = self.child;
         if (firstChild == null) {
            Registry.addChildren(branches, self);
         } else {
            branches.add(firstChild);
         }

         search:
         while (true) {
            int size = branches.size;
            if (size == 0) {
               break;
            }

            size--;
            ListNodeBase current = (ListNodeBase)branches.removeAt(size);
            // A subtree whose aggregate set lacks bit 1024 cannot hold a matching node. Only its
            // children are queued, and the branch itself is not walked.
            if ((current.aggregateChildKindSet & 1024) == 0) {
               Registry.addChildren(branches, current);
               continue;
            }

            // Walks down the child chain to the first node whose own kindSet has bit 1024,
            // processes that node and its delegates, then stops. Deeper nodes in that chain are
            // not visited.
            for (; current != null; current = current.child) {
               if ((current.kindSet & 1024) != 0) {
                  MutableVector stack = null;

                  while (current != null) {
                     if (current instanceof FocusTargetNode) {
                        FocusTargetNode focusNode = (FocusTargetNode)current;
                        boolean handled;
                        // Focusable targets go straight to the callback. Others pass the search to
                        // their children through Invalidator.searchChildren.
                        if (focusNode.fetchFocusProperties().canFocus) {
                           handled = (Boolean)onFound.invoke(focusNode);
                        } else {
                           handled = Invalidator.searchChildren(focusNode, 7, onFound);
                        }

                        // A true result abandons every remaining branch for this requester.
                        if (handled) {
                           found = true;
                           break search;
                        }
                     } else if (((current.kindSet & 1024) != 0) && current instanceof ModifierHostNode) {
                        ListNodeBase delegate = ((ModifierHostNode)current).delegate;
                        int matches = 0;

                        for (; delegate != null; delegate = delegate.child) {
                           if ((delegate.kindSet & 1024) != 0) {
                              ++matches;
                              // A single matching delegate is followed in place. A second match
                              // moves the first one and every later match onto stack, so they are
                              // visited in turn.
                              if (matches == 1) {
                                 current = delegate;
                              } else {
                                 if (stack == null) {
                                    stack = new MutableVector((Object[])(new ListNodeBase[16]));
                                 }

                                 if (current != null) {
                                    stack.add(current);
                                    current = null;
                                 }

                                 stack.add(delegate);
                              }
                           }
                        }

                        // With exactly one match, the loop continues on that delegate without
                        // popping.
                        if (matches == 1) {
                           continue;
                        }
                     }

                     // Otherwise the next node comes from Registry.pop on stack, and the inner
                     // loop ends once that yields null.
                     current = Registry.pop(stack);
                  }

                  break;
               }
            }
         }
      }

      return found;
   }
}
