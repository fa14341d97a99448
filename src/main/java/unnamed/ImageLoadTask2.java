package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.image.CachePolicy;
import app.image.Flags;
import app.image.ImageSource;
import app.image.SourceKey;
import app.image.TextureHolder;

import java.awt.image.BufferedImage;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

class ImageLoadTask2 {
   private static final String[] messages;

   @NotNull
   private final SceneContext owner;

   boolean logTimings;

   final CacheKey primaryKey;

   final CacheKey secondaryKey;
   @NotNull
   final CacheKey thumbnailKey;
   @NotNull
   final CacheKey originalKey;
   final String sourceName;
   private CompletableFuture<Void> pendingTask;
   private final OwnerContext context;
   @NotNull
   private final CacheKey baseKey;
   private final long startTime;
   private final String logFormat;
   private long version;

   ImageLoadTask2(@NotNull SceneContext owner, @NotNull OwnerContext context, @NotNull CacheKey baseKey,
      long version) {
      this.owner = Objects.requireNonNull(owner);
      this.version = version;
      this.context = Objects.requireNonNull(context);
      this.sourceName = context.getDescriptor().getName();
      this.logFormat = CollectionUtil.format(messages[5], this.sourceName, version);
      this.baseKey = Objects.requireNonNull(baseKey);
      this.primaryKey = CacheKey.PRIMARY.derive(OptionsManager.getQuality().getPrimaryVariant());
      this.secondaryKey = CacheKey.SECONDARY.derive(OptionsManager.getQuality().getSecondaryVariant());
      this.thumbnailKey = baseKey.derive(KeyVariant.Z);
      this.originalKey = baseKey.derive(KeyVariant.ORIG);
      this.startTime = System.currentTimeMillis();
   }

   CompletableFuture<Boolean> whenDone() {
      Log.timed(CollectionUtil.format(messages[6], this.sourceName, this.version, this.baseKey.toString()),
         this.startTime);
      return this.pendingTask
         .exceptionally(
            e -> {
               Log.timed(CollectionUtil.format(messages[8], this.sourceName, this.version), this.startTime);
               Log.logger.error(messages[7], this.sourceName, Log.stackTrace(e));
               return null;
            }
         )
         .thenApplyAsync(
            v -> {
               boolean unload = this.owner.getStats().isDone();
               Log.logger.debug(CollectionUtil.format(messages[4], this.context.getDescriptor().getVersion(), this.owner.getTitle()));
               Log.logger.debug(CollectionUtil.format(messages[1], this.context.getDescriptor().getSize()));
               Log.timed(CollectionUtil.format(messages[11], this.sourceName, this.version), this.startTime);
               return unload;
            }
         );
   }

   void load(ProgressListener2 progress, TrackedItem item) {
      ImageSource thumbnail = this.context.getImage(this.thumbnailKey);
      int seq = SeqCounter.next();
      CompletableFuture<Texture> future = this.owner.loadTexture(thumbnail);
      CompletableFuture<Boolean> getImage;
      if (progress != null) {
         getImage = this.logWhenDone(messages[9], progress);
         future = future.thenApply(texture -> {
            progress.setProgress(5.0F);
            return texture;
         });
         if (seq == 0) {
            getImage = CompletableFuture.completedFuture(false);
         }
      } else {
         getImage = CompletableFuture.completedFuture(false);
      }

      String s = CollectionUtil.format(this.logFormat, messages[3]);
      this.pendingTask = CompletableFuture.allOf(this.logWhenDone(s, future), getImage)
         .thenApply(done -> this.owner.load(item, this.baseKey, progress, this.context))
         .thenAccept(value -> Log.timed(CollectionUtil.format(this.logFormat, messages[10]), this.startTime))
         .exceptionally(e -> {
            Log.logger.error(messages[0], Log.stackTrace(e));
            return null;
         });
   }

   @Nullable
   TextureHolder loadPrimary() {
      if (OptionsManager.isQualityNone() && this.context.contains(this.primaryKey)) {
         TextureHolder task = this.createTask(this.primaryKey, this.primaryKey.getPolicy());
         String logMessage = CollectionUtil.format(this.logFormat, messages[2] + this.primaryKey.toString());
         this.pendingTask = this.pendingTask.thenCompose(v -> task.getLoadFuture()).thenAccept(v -> this.owner.refresh());
         this.chainLog(logMessage);
         return task;
      } else {
         return null;
      }
   }

   @Nullable
   public ImageSource loadOriginal() {
      if (OptionsManager.hideGui && this.context.contains(this.originalKey)) {
         String logMessage = CollectionUtil.format(this.logFormat, messages[12] + this.originalKey);
         ImageSource originalImage = this.context.getImage(this.originalKey).filter(this.owner);
         this.pendingTask = this.pendingTask.thenCompose(v -> this.owner.isFlagged((Flags) originalImage) ? originalImage.getLoadFuture() : CompletableFuture.<BufferedImage>completedFuture(null)).thenAccept(image -> {
         });
         this.chainLog(logMessage);
         return originalImage;
      } else {
         return null;
      }
   }

   @Nullable
   public ImageSource loadSecondary() {
      int seq = SeqCounter.current();
      if (this.owner.getLoader() != null) {
         this.owner.getLoader().release(this.owner);
      }

      this.owner.getStats().setAvailable(false);
      if (OptionsManager.isQualityNone() && this.context.contains(this.secondaryKey)) {
         ImageSource secondaryImage = this.context.fetch(this.secondaryKey);
         String logMessage = CollectionUtil.format(this.logFormat, messages[2] + this.secondaryKey);
         String logDebugMsg = CollectionUtil.format(logMessage, this.secondaryKey.toString());
         if (secondaryImage.isCached()) {
            this.pendingTask = this.pendingTask.thenCompose(v -> secondaryImage.getLoadFuture()).thenAccept(v -> this.owner.getStats().setAvailable(true));
            this.chainLog(logDebugMsg);
            if (seq != 0) {
               Log.logger.debug(messages[13], secondaryImage);
            }
         } else {
            Log.logger.debug(messages[13], secondaryImage);
         }

         return secondaryImage.filter(this.owner);
      } else {
         return null;
      }
   }

   private TextureHolder createTask(CacheKey key, CachePolicy policy) {
      SourceKey sourceKey = SourceKey.of(this.context.resolveSource(key), policy);
      return SceneContext.textureFactory.getCanvasKey(sourceKey);
   }

   private CompletableFuture<Void> chainLog(String message) {
      this.pendingTask = this.logWhenDone(message, this.pendingTask);
      return this.pendingTask;
   }

   private <T> CompletableFuture<T> logWhenDone(String message, CompletableFuture<T> future) {
      return this.logTimings ? future.thenApply(x -> {
         Log.timed(message, this.startTime);
         return x;
      }) : future;
   }

   // Builds the message table from the packed string data.
   static {
      String[] decoded = new String[14];
      int count = 0;
      String packed = "";
      int packedLength = ""
         .length();
      char chunkLength = '\u001e';
      int pos = -1;
      outer:
      while (true) {
         if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); messages = decoded; break outer; }
         int key = 1;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int mode = -1;
         while (true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentKey = key;
            int checkEnd;
            if (charCount <= 1) {
               checkEnd = 0;
            } else {
               checkEnd = 1;
            }

            while (true) {
               if (checkEnd != 0) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (currentMode) {
                        case 0:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(pos);
                              break;
                           }

                           messages = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(pos);
                              continue outer;
                           }

                           packed = "";
                           packedLength = ""
                              .length();
                           chunkLength = '\u000f';
                           pos = -1;
                           break;
                     }

                     key = 39;
                     pos++;
                     chunk = packed.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }

                  checkEnd = 0;
                  continue;
               }

               int xorKey = currentKey;
               char[] target = chars;
               int targetIndex = index;
               while (true) {
                  char original = target[targetIndex];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 67;
                        break;
                     case 1:
                        salt = 66;
                        break;
                     case 2:
                        salt = 80;
                        break;
                     case 3:
                        salt = 14;
                        break;
                     case 4:
                        salt = 45;
                        break;
                     case 5:
                        salt = 8;
                        break;
                     default:
                        salt = 63;
                        break;
                  }

                  target[targetIndex] = (char)(original ^ (xorKey ^ salt));
                  index++;
                  if (currentKey != 0) {
                     checkEnd = 1;
                     break;
                  }

                  xorKey = currentKey;
                  target = chars;
                  targetIndex = currentKey;
               }
            }
         }
      }
   }
}
