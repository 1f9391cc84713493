package app.ui.dispatch;

// The first commit's TaggedHandler.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 85-96:
import u3.i;

import ub.k_2;

import v.g0_2;

import w7.n_2;
import w7.r_2;

import wb.m_2;
import wb.u_2;


// first commit, lines 201-245:
   @Override
   public long b(long value) {
      return 0L;
   }

   @Override
   public long z() {
      return 0L;
   }

   @Override
   public long f(long first, long second) {
      return 0L;
   }

   @Override
   public long n(long first, long second) {
      return 0L;
   }

   @Override
   public long e(long first, long second) {
      return second;
   }

   /**
    * Needs a k9.g_2 target. Fields a to d are passed as z7.e_2, e and f as n_2, and i as x_2, in
    * that order.
    */
   @Override
   public Object a() {
      k9.g_2 source = (k9.g_2)this.target;
      return new r_2((z7.e_2)source.a, (z7.e_2)source.b, (z7.e_2)source.c, (z7.e_2)source.d, (n_2)source.e, (n_2)source.f, (x_2)source.i);
   }

   @Override
   public long C(long first, long second) {
      return 1L;
   }

   @Override
   public long B(long value) {
      return 1L;
   }


// first commit, lines 352-395:
   /**
    * Kind 0 finishes a swipe dismissal. Every other kind treats the view as a ViewPager2 and steps
    * back one page.
    */
   @Override
   public boolean d(View view) {
      switch(this.kind) {
      case 0: {
         SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
         if (!behavior.z(view)) {
            return false;
         }

         // Layout direction 1 is right-to-left. The view slides off to the left (by -width) for
         // direction 0 in RTL or direction 1 in LTR, and to the right otherwise. For a 300px-wide
         // view the offset is -300 or 300.
         boolean rtl = view.getLayoutDirection() == 1;
         int direction = behavior.e;
         h1_2.j(view, direction == 0 && rtl || direction == 1 && !rtl ? -view.getWidth() : view.getWidth());
         view.setAlpha(0.0F);
         TaggedHandler listener = behavior.b;
         if (listener != null) {
            listener.onDismiss(view);
         }
         return true;
      }
      default: {
         // On page 0 this gives -1, which is passed on unchanged.
         int previousItem = ((ViewPager2)view).getCurrentItem() - 1;
         ViewPager2 pager = (ViewPager2)((o_2)this.target).d;
         // Scrolls only when n0 is set, yet the event is still reported as handled.
         if (pager.n0) {
            pager.e(previousItem, true);
         }
         return true;
      }
      }
   }

   /**
    * Each inset is recorded only when its flag is set. Running animations are cancelled and J()
    * and I() rerun only when the left or right inset actually changed; a bottom change alone does
    * not trigger them. The insets are returned as received.
    */

// first commit, lines 497-551:
   @Override
   public long h(long first, long second) {
      // This is Long.MIN_VALUE + 1 (-2^63 + 1), not Long.MIN_VALUE.
      return -9223372036854775807L;
   }

   /**
    * Kind 17 instantiates the Class held in target and wraps any failure in a RuntimeException.
    * Other kinds build an EnumMap keyed by the first type argument, e.g. EnumMap<Color, String>
    * gives an EnumMap keyed by Color.
    */
   @Override
   public Object u() {
      Object result;
      switch(this.kind) {
      case 17:
         Class type = (Class)this.target;

         try {
            result = u_2.a.a(type);
         } catch (Exception e) {
            StringBuilder message = new StringBuilder("Unable to create instance of ");
            message.append(type);
            message.append(". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.");
            throw new RuntimeException(message.toString(), e);
         }
         break;
      default:
         Type mapType = (Type)this.target;
         // A raw EnumMap type has no type argument and is rejected, as is a key argument that is
         // not a Class.
         if (!(mapType instanceof ParameterizedType)) {
            StringBuilder message = new StringBuilder("Invalid EnumMap type: ");
            message.append(mapType.toString());
            throw new k_2(message.toString());
         }

         Type keyType = ((ParameterizedType)mapType).getActualTypeArguments()[0];
         if (!(keyType instanceof Class)) {
            StringBuilder message = new StringBuilder("Invalid EnumMap type: ");
            message.append(mapType.toString());
            throw new k_2(message.toString());
         }

         result = new EnumMap((Class)keyType);
      }

      return result;
   }

   @Override
   public boolean w() {
      return true;
   }

