package concurrency.permit

import coil.decode.ExifOrientationPolicy as ImageOrigin
import kotlinx.coroutines.sync.Semaphore

class PermitHolder(permits: Int, val scope: ImageOrigin) {
              val semaphore = Semaphore(permits)

              /**
               * Any two PermitHolder instances are equal, whatever their permits or scope.
               */
              override fun equals(other: Any?): Boolean {
                  return other is PermitHolder
              }

              override fun hashCode(): Int {
                  return this::class.hashCode()
              }

    }
