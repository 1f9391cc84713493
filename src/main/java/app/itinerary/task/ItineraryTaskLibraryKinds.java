package app.itinerary.task;

// The first commit's ItineraryTask.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name members that no class holds (id, isShared, mapLoader, roleId, trip), which exist nowhere in
// the program.

// kind 1 (the itinerary map's reorder of a visit and its map refresh; nothing makes an ItineraryTask of this kind, and ItineraryMapActivity holds no trip or mapLoader), first commit lines 827-832:
      case 1: {
        ItineraryMapActivity activity = (ItineraryMapActivity) this.owner;
        Trip trip = activity.trip;
        Trip.updateItinerary(this.tripId, trip.id, trip.roleId, trip.isShared, activity.getDb());
        return null;
      }

// kind 1 (the itinerary map's reorder of a visit and its map refresh; nothing makes an ItineraryTask of this kind, and ItineraryMapActivity holds no trip or mapLoader), first commit lines 1067-1073:
      case 1: {
        ItineraryMapActivity activity = (ItineraryMapActivity) owner;
        if (!activity.isFinishing()) {
          activity.mapLoader.refresh();
        }
        return;
      }
