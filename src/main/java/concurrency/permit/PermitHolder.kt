package concurrency.permit

import coil.decode.ExifOrientationPolicy
import kotlinx.coroutines.sync.Semaphore

class PermitHolder(permits: Int, val exifOrientationPolicy: ExifOrientationPolicy) {
              val semaphore = Semaphore(permits)

              /**
               * Any two PermitHolder instances are equal, whatever their permits or EXIF orientation policy.
               */
              override fun equals(other: Any?): Boolean {
                  return other is PermitHolder
              }

              override fun hashCode(): Int {
                  return this::class.hashCode()
              }

    }
