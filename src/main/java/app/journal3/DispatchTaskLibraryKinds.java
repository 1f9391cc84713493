package app.journal3;

// The first commit's DispatchTask.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes AccommodationFragment, RouteInfoFragment, RouteTracker and members that no class
// holds (recordId, result), which exist nowhere in the program.

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds):
import route.RouteTracker;
import app.routeinfo.RouteInfoFragment;

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 110-110:
import app.accommodation.AccommodationFragment;

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 212-215:
      case 5: {
        RouteTracker routeTracker=(RouteTracker) target;
        return Trip.touchUpdatedAt(routeTracker.trip.pk, DatabaseHelper2.getInstance(routeTracker.getContext()));
      }

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 263-275:
      case 10: {
        RouteInfoFragment routeInfo = (RouteInfoFragment) target;
        // selectedPoi is written before it is read back. lastPoi changes only when the current
        // location is a Poi, so any other GeoPoint leaves the previous value.
        routeInfo.selectedPoi = routeInfo.resolvePoi();

        GeoPoint location = routeInfo.currentLocation();
        if (location instanceof Poi) {
          routeInfo.lastPoi = (Poi) location;
        }
        Poi selected = routeInfo.selectedPoi;
        return selected != null ? selected.recordId : null;
      }

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 448-451:
      case 24: {
        AccommodationFragment f24=(AccommodationFragment) target;
        return com.bumptech.glide.TripHelper.getMainTripId(f24.getDatabase());
      }

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 687-698:
      case 5: {
        Boolean updated=(Boolean) result;
        RouteTracker routeTracker=(RouteTracker) target;
        if(GuideDataUtils.isFragmentGone(routeTracker)){
          return;
        }
        // A null or false result leaves the route timer stopped.
        if(updated!=null&&updated){
          routeTracker.routeTimer.start();
        }
      }
      return;

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 756-768:
      case 10: {
        String info=(String) result;
        RouteInfoFragment f10=(RouteInfoFragment)target;
        if(GuideDataUtils.isFragmentGone(f10)){
          return;
        }
        if(!AppUtils.isBlank(info)){
          f10.infoText.setText(info);
          f10.infoTitle.setVisibility(View.VISIBLE);
          f10.infoIcon.setVisibility(View.VISIBLE);
        }
      }
      return;

// kinds 5, 10 and 24 (a route tracker's trip touch, a route info panel's POI, an accommodation list's main voyage; nothing makes a DispatchTask of these kinds), first commit lines 953-964:
      case 24: {
        Integer mainVoyageId=(Integer) result;
        AccommodationFragment f24=(AccommodationFragment)target;
        if(GuideDataUtils.isFragmentGone(f24)){
          return;
        }
        ItemSelector itemSelector = f24.selector;
        if(itemSelector!=null&&mainVoyageId!=null){
          itemSelector.select(mainVoyageId,true);
        }
      }
      return;

